package cn.branonex.baojia.city

/**
 * Empty shared parent; view models here extend it without inheriting any state.
 */
open abstract class BaseViewModel {
}
