/*
 * Base type that keeps an algorithm name and declares a one-shot hash of a whole byte array.
 */
package fr.pcsoft.wdjava.crypto;

abstract class HashAlgorithm {
	protected String algorithm;

	public String getAlgorithm() {
		return this.algorithm;
	}

	public abstract byte[] hash(byte[] data);

	public HashAlgorithm(String name) {
		this.algorithm = "";
		this.algorithm = name;
	}
}
