package cn.branonex.dratetia.ui.forum.widget.text;

public class TagDecorator {
}
