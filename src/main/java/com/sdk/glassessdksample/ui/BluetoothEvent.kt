/*
 * Event posted on EventBus; BluetoothReceiver posts it with false when the adapter turns off.
 */
package com.sdk.glassessdksample.ui

open class BluetoothEvent(val connect:Boolean)
