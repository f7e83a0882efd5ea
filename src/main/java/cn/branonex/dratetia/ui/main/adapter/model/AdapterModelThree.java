/*
 * An empty model class with no fields or methods.
 */
package cn.branonex.dratetia.ui.main.adapter.model;

public class AdapterModelThree {
}
