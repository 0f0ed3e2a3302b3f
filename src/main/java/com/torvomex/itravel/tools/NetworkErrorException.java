package com.torvomex.itravel.tools;

/**
 * Thrown by HttpHelper.send when a request fails once the network is up.
 */
public class NetworkErrorException extends Exception {

	/**
	 * The type is Serializable through Exception; a fixed id keeps its serialized form stable.
	 */
	private static final long serialVersionUID = 1L;

	public NetworkErrorException(String message, Throwable cause) {
		super(message, cause);
	}
}
