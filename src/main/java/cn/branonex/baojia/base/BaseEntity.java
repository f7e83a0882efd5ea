/*
 * Empty abstract base class with no fields or methods, usable as a common supertype.
 */
package cn.branonex.baojia.base;

public abstract class BaseEntity{

}
