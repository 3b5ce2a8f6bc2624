// Stand-in for the glasses maker's SDK (not served by any registry), simulating one pair of glasses.
package com.lanriren.ble.base.communication;

/**
 * Reply to one command sent to the glasses, delivered on the main thread.
 */
public interface ILargeDataResponse<T> {
    void parseData(int cmdType, T response);
}
