/*
 * Field-less event type; posting an instance is the whole signal.
 */
package cn.branonex.dratetia.event;

public class LogoutEvent {
}
