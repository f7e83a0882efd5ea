package cn.branonex.dratetia.ui.forum.widget;

public class DragDeleteListView {
}
