package com.Zenvodor;

public class CustomerStatement {
	
	
	public long id;//				8			-Unique billing statement id
	public byte[] customerUuid;//		BLOB[16]	-Uniquely identifies this customer
	public JulianDateTime created;//			8			-dateTime of creation	
	public byte[] statement;//		BLOB		-Optional image: e.g. pdf/txt statement
	public String remark;//		blob[45]	-self-remark
	
	CustomerStatement(){}
	
	public static CustomerStatement fromByteBuffer(MyByteBuffer bytes) {
		CustomerStatement customerStatement = new CustomerStatement();
		customerStatement.id = bytes.readLong64();
		customerStatement.customerUuid = bytes.readArray();	
		customerStatement.created = JulianDateTime.fromByteBuffer(bytes);
		customerStatement.statement = bytes.readArray();
		customerStatement.remark = bytes.readString();
		
	    return customerStatement;
	}
	
	
	
	
}
