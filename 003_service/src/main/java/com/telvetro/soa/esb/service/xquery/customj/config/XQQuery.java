/*
 * Holds one query's expression text and the name of the output parameter that XQueryService fills
 * with that query's result, as a plain bean.
 */
package com.telvetro.soa.esb.service.xquery.customj.config;

public class XQQuery {

	private String expression;
	
	private String outputParameterName;

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getOutputParameterName() {
		return outputParameterName;
	}

	public void setOutputParameterName(String outputParameterName) {
		this.outputParameterName = outputParameterName;
	}

	@Override
	public String toString() {
		// A field that was never set prints as null.
		return "Query {expression=" + expression + ", outputParameterName="
				+ outputParameterName + "}";
	}
	
	
}
