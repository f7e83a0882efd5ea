package cn.branonex.dratetia.ui.forum.widget.sendMsg;

public class ReplyMsgView {
}
