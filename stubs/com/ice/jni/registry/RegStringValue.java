// Stand-in for the com.ice.jni.registry library (Windows registry through JNI), which no registry serves:
// it holds no values and makes none; every key opened is missing, as on a machine without the program's keys.
package com.ice.jni.registry;

public class RegStringValue {
    public RegStringValue(RegistryKey key, String name, String data) {
    }
}
