// Stand-in for the com.ice.jni.registry library (Windows registry through JNI), which no registry serves:
// it holds no values and makes none; every key opened is missing, as on a machine without the program's keys.
package com.ice.jni.registry;

public class RegistryKey {
    private final String name;

    RegistryKey(String name) {
        this.name = name;
    }

    public RegistryKey openSubKey(String subKey) throws NoSuchKeyException, RegistryException {
        throw new NoSuchKeyException(name + "\\" + subKey);
    }

    public RegistryKey openSubKey(String subKey, int access) throws NoSuchKeyException, RegistryException {
        return openSubKey(subKey);
    }

    public String getDefaultValue() throws NoSuchValueException, RegistryException {
        throw new NoSuchValueException(name);
    }

    public String getStringValue(String valueName) throws NoSuchValueException, RegistryException {
        throw new NoSuchValueException(name + "\\" + valueName);
    }

    public void setValue(String valueName, RegStringValue value) throws RegistryException {
        throw new NoSuchKeyException(name);
    }

    public void deleteSubKey(String subKey) throws NoSuchKeyException, RegistryException {
        throw new NoSuchKeyException(name + "\\" + subKey);
    }

    public void closeKey() {
    }
}
