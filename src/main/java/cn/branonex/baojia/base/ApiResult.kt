/*
 * Pairs a nullable payload with a state value of the given type.
 */
package cn.branonex.baojia.base

class ApiResult<T, NetworkState>(val data: T?, val state: NetworkState) {
}
