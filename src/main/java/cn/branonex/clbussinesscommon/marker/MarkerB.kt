/*
 * Declares an empty class with no members, state or behavior.
 */
package cn.branonex.clbussinesscommon.marker

class MarkerB
