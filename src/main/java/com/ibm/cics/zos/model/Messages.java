/*
 * Holds localized message texts in public static fields that Eclipse NLS fills from the messages
 * bundle.
 */
package com.ibm.cics.zos.model;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.cics.zos.model.messages"; //$NON-NLS-1$

	public static String Permission_denied;
	public static String Non_ASCII_Character_Replacement;
	public static String FolderCreate_failed;
	public static String FileCreate_failed;
	public static String ExceptionCreate_Data_Set_failed;
	public static String FileSave_failed;
	public static String File_Not_Found;
	public static String Unable_To_Get_Spool_Files;

	static {
		// Runs once when the class loads, filling each field from the bundle key of the same name.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
