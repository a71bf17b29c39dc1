/*
 * Exception for an update that fails because permission is denied. It passes its message, and
 * optionally a cause, up to UpdateFailedException, and its localized message wraps the raw message
 * in the Messages.Permission_denied pattern.
 */
package com.ibm.cics.zos.model;

import java.text.MessageFormat;

public class UpdatePermissionDeniedException extends UpdateFailedException {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Co. 5655EX1 (c) Copyright Example Co. 2011 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Co.";
	
	private static final long serialVersionUID = -7734249122052442513L;

	public UpdatePermissionDeniedException(String aMessage) {
		super(aMessage);
	}

	public UpdatePermissionDeniedException(Throwable anException, String aMessage) {
		super(anException, aMessage);
	}

	@Override
	public String getLocalizedMessage() {
		// MessageFormat fills the pattern's argument with super.getMessage(), so getMessage still
		// returns the raw text.
		return MessageFormat.format(Messages.Permission_denied, super.getMessage());
	}


}
