/*
 * A serializable holder that keeps a reference to whatever list of RtoRecord objects it is given;
 * the class has no getter.
 */
package ixrelia.jaankari.rto.data;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordList implements Serializable {

	private ArrayList<RtoRecord> records;

	public RecordList() {
	}

	public void setRecords(ArrayList<RtoRecord> records) {
		this.records = records;
	}

}
