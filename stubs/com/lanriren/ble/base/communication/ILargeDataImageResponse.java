// Stand-in for the glasses maker's SDK (not served by any registry), simulating one pair of glasses.
package com.lanriren.ble.base.communication;

/**
 * Picture data from the glasses, delivered in chunks on the main thread; isComplete marks the last one.
 */
public interface ILargeDataImageResponse {
    void parseData(int cmdType, boolean isComplete, byte[] imageData);
}
