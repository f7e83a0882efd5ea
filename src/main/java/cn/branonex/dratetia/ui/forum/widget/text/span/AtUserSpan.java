package cn.branonex.dratetia.ui.forum.widget.text.span;

public class AtUserSpan {
}
