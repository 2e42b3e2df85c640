/*
 * Single-method callback that implementers fill in to react to a try-again click.
 */
package com.tallato.app.utils.error_handling

interface ErrorCallBack {
    fun onClickTryAgain()
}
