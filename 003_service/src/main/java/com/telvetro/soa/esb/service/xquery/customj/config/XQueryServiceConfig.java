/*
 * Adds the list of queries to the parameter mapping it extends; XQueryService runs them in list
 * order and logs this object through toString after loading it.
 */
package com.telvetro.soa.esb.service.xquery.customj.config;

import com.telvetro.soa.esb.service.util.customj.parammap.ParameterMapping;

import java.util.List;

public class XQueryServiceConfig extends ParameterMapping {

	public List<XQQuery> getQueries() {
		return queries;
	}

	public void setQueries(List<XQQuery> queries) {
		this.queries = queries;
	}

	private List<XQQuery> queries;

	@Override
	public String toString() {
		StringBuilder buff = new StringBuilder();
		buff.append(this.getClass());
		buff.append("\n{");
		
		buff.append("\n\n\tqueries\n\t{");
		// The list must be set before this runs, as a null list throws NullPointerException here.
		for (XQQuery q : queries) {
			buff.append("\n\t\t");
			buff.append(q);
		}
		buff.append("\n\t}");
		buff.append("\n}\n");
		return buff.toString();
	}

	
	
}
