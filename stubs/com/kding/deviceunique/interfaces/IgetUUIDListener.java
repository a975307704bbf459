// Stand-in for the device-id helper (com.kding.deviceunique): receives the device id.
package com.kding.deviceunique.interfaces;

public interface IgetUUIDListener {
    void onGetUUID(String uuid);
}
