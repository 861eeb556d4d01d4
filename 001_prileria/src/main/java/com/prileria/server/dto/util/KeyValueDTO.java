/*
 * Generic mutable pair whose key and value types are chosen by the caller; both start null.
 */
package com.prileria.server.dto.util;

/**
 * Couple clé / valeur.
 */
public class KeyValueDTO<K, V> {

	private K key;
	private V value;

	public K getKey() {
		return key;
	}

	public void setKey(K key) {
		this.key = key;
	}

	public V getValue() {
		return value;
	}

	public void setValue(V value) {
		this.value = value;
	}

}
