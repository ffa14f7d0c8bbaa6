package com.util;

import android.util.Base64;

import com.bb.model.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns a User into a Base64 string of its Java serialization, to keep in TokenUtil, and back.
 */
public class SerializeOrDeSerialization {

	public static String serialize(User user) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(user);
		oos.close();
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * An empty string (nothing stored) fails with an IOException, which the callers catch.
	 */
	public static User deSerialization(String str) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
		try {
			return (User) ois.readObject();
		} finally {
			ois.close();
		}
	}
}
