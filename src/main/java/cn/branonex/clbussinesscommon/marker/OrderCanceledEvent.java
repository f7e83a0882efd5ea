package cn.branonex.clbussinesscommon.marker;

/**
 * Posted on the event bus when an unpaid order was cancelled.
 */
public class OrderCanceledEvent {
}
