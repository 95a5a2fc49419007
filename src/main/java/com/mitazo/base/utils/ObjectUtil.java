/*
 * Saves one object to a file with Java serialization and reads it back, so a value can outlive the
 * process. writeObjects overwrites the named file, and readObjects deserializes whatever that file
 * holds. Neither method throws: write failures are only printed, and read failures are silent and
 * give null.
 */
package com.mitazo.base.utils;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class is used for writing and reading object to File.
 */
public class ObjectUtil<T> {

    /**
     * The object graph must be Serializable, or NotSerializableException is caught and printed,
     * leaving a truncated file behind.
     */
    public void writeObjects(T object, String filename) {

        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(filename));
            objectOutputStream.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the file is absent, empty (EOFException) or unreadable, so callers cannot
     * tell these cases apart.
     */
    public T readObjects(String fileName) {
        T objects = null;
        File file = new File(fileName);
        if (file.exists()) {
            FileInputStream fileInputStream = null;
            ObjectInputStream objectInputStream = null;
            try {
                fileInputStream = new FileInputStream(fileName);
                objectInputStream = new ObjectInputStream(fileInputStream);
                // The cast is unchecked because of erasure, so a wrong stored type surfaces as
                // ClassCastException later, at the caller's use.
                objects = (T) objectInputStream.readObject();
            } catch (EOFException e) {
            } catch (Exception e) {

            } finally {
                // Closing the ObjectInputStream also closes the underlying file stream; the else
                // branch covers only a header read that failed in the constructor.
                try {
                    if (objectInputStream != null) {
                        objectInputStream.close();
                    } else if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (IOException e) {

                }
            }
        }
        return objects;
    }
}
