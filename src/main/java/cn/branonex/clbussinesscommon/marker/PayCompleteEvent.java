package cn.branonex.clbussinesscommon.marker;

/**
 * Posted on the event bus when an order was paid.
 */
public class PayCompleteEvent {
}
