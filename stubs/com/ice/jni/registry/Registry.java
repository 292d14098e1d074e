// Stand-in for the com.ice.jni.registry library (Windows registry through JNI), which no registry serves:
// it holds no values and makes none; every key opened is missing, as on a machine without the program's keys.
package com.ice.jni.registry;

public class Registry {
    public static final RegistryKey HKEY_CURRENT_USER = new RegistryKey("HKEY_CURRENT_USER");
    public static final RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey("HKEY_LOCAL_MACHINE");
}
