/*
 * Declares an empty event class with no fields or behaviour.
 */
package com.sdk.glassessdksample.ui.guide

class NoviceGuideEvent {
}
