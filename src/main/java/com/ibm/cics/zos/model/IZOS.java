package com.ibm.cics.zos.model;

import com.ibm.cics.core.comm.IConnectable;

/**
 * A z/OS system reached through a connection.
 */
public interface IZOS extends IConnectable {

}
