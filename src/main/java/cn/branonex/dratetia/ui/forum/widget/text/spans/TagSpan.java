package cn.branonex.dratetia.ui.forum.widget.text.spans;

public class TagSpan {
}
