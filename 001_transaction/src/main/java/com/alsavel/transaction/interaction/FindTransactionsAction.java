/*
 * Struts 2 action that runs a transaction search and puts the result, as XML text, on the servlet
 * request. Through ModelDriven the criteria object is the model that request parameters can fill,
 * and through ServletRequestAware the request is handed in before execute runs. execute fetches
 * the DAO from the factory, converts its result with TransactionXMLGenerator and stores the string
 * under resultXml before returning "success"; a DAO or XML failure instead adds an action error
 * and returns "error".
 */
package com.alsavel.transaction.interaction;

import com.alsavel.transaction.dao.TransactionDAO;
import com.alsavel.transaction.dao.TransactionDAOFactory;
import com.alsavel.transaction.to.TransactionCriteria;
import com.alsavel.transaction.to.TransactionSearchResult;
import com.alsavel.util.exception.DAOException;
import com.alsavel.util.exception.XMLException;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.ModelDriven;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.interceptor.ServletRequestAware;

public class FindTransactionsAction extends ActionSupport implements
		ModelDriven<TransactionCriteria>, ServletRequestAware {

	private static final long serialVersionUID = 1L;
	public static final String RESULT_XML_ATTRIBUTE = "resultXml";

	/**
	 * Created with the action, so getModel never returns null and parameters always have an object
	 * to fill.
	 */
	private TransactionCriteria transactionCriteria = new TransactionCriteria();
	private HttpServletRequest request;

	public String execute() {
		try {
			TransactionDAO dao = TransactionDAOFactory.getDAO();
			TransactionSearchResult result = dao
					.findTransactions(transactionCriteria);
			String resultXml = TransactionXMLGenerator.generate(result);
			// Relies on setServletRequest having run first; with a null request this throws
			// NullPointerException, which neither catch handles.
			request.setAttribute(RESULT_XML_ATTRIBUTE, resultXml);
			return "success";
		} catch (DAOException e) {
			e.printStackTrace();
			addActionError("Failed to access transaction data " + e);
		} catch (XMLException e) {
			e.printStackTrace();
			addActionError("Failed to generate resutl XML " + e);
		}
		// Reached only after one of the two caught failures.
		return "error";
	}

	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	@Override
	public TransactionCriteria getModel() {
		return this.transactionCriteria;
	}
}
