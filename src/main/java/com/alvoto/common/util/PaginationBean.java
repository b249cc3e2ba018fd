/*
 * Computes paging state for list pages from a total row count, a page size and the pager.offset
 * request parameter. The static handlePagination overloads work out the current page, the total
 * pages and the row range. They publish these as separate string request attributes and as a
 * PaginationBean stored under a form attribute name, then copy the request's form query into the
 * bean. The overload that takes a database query runs the request-only version first, reads the
 * bean back from the request, and narrows the query's row window only when there is more than one
 * page.
 */
package com.alvoto.common.util;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;

import javax.servlet.http.HttpServletRequest;

public class PaginationBean {
    static Logger logger = Logger.getLogger(PaginationBean.class);
	
    protected int totalRecords = 0;
    protected int maxRecordsPerPage = 0;
    /**
     * Zero-based index of the first row on the page, while fromIndex holds the one-based number
     * shown; for the third page of 10 rows this is 20 and fromIndex is "21".
     */
    protected int from_index=0;
    protected String pagerOffset = null;
    protected Integer curPageNumber = null;
    protected String fromIndex = null;
    protected String toIndex = null;
    protected String totalPages = null;
    protected String pageUrl = null;
    protected String queryStr = null;
    protected String jspFormName = null;
    
    public PaginationBean(){
        reset();
    }

	public void setCurPageNumber(Integer curPageNumber) {
		this.curPageNumber = curPageNumber;
	}
	
	public Integer getCurPageNumber() {
		return curPageNumber;
	}

	public void setTotalPages(String totalPages) {
		this.totalPages = totalPages;
	}
	
	public String getTotalPages() {
		return totalPages;
	}
	

	public int getActualFromIndex(){
            return from_index;
        }
        
        public void setActualFromIndex(int fromIndex){
            from_index=fromIndex;
        }
        
	public String getFromIndex() {
		return fromIndex;
	}

	public void setFromIndex(String fromIndex) {
		this.fromIndex = fromIndex;
	}
	
	public String getToIndex() {
		return toIndex;
	}
	
	public void setToIndex(String toIndex) {
		this.toIndex = toIndex;
	}

	public String getPageUrl() {
		return pageUrl;
	}
	
	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}
	
	public String getQueryStr() {
		return queryStr;
	}
	
	public void setQueryStr(String queryStr) {
		this.queryStr= queryStr;
	}
	
	public String getJspFormName(){
		return jspFormName;
	}
	
	public void setJspFormName(String jspFormName){
		this.jspFormName= jspFormName;
	}
	
	public int getMaxRecordsPerPage(){
            return maxRecordsPerPage;
        }
        
        public void setMaxRecordsPerPage(int maxRecordsPerPage){
            this.maxRecordsPerPage=maxRecordsPerPage;
        }
	
        public int getTotalRecords(){
            return totalRecords;
        }
        
        public void setTotalRecords(int totalRecords){
            this.totalRecords=totalRecords;
        }
        

        public String getPagerOffset(){
            return pagerOffset;
        }
        
        public void setPagerOffset(String pagerOffset){
            this.pagerOffset=pagerOffset;
        }
        
        /**
         * Restores the constructor's defaults: empty strings, page number 0, no records and the
         * form name listForm.
         */
        public void reset(){
            fromIndex="";
            toIndex="";
            pageUrl="";
            totalPages="";
            pagerOffset="";
            curPageNumber = new Integer(0);
            totalRecords = 0;
            // Page size comes from AlvotoUtil on every reset, not from the previous value.
            maxRecordsPerPage=AlvotoUtil.getMaxRecordsPerPage();
            from_index=0;
            queryStr="";
            jspFormName="listForm";
        }
        
     public static void handlePagination(int totalRows, int maxRowsPerPage, AlvotoDBQuery dbQuery ,HttpServletRequest request)
     {
         handlePagination(null,totalRows,maxRowsPerPage,dbQuery,request);
     }

    public static void handlePagination(String formBeanAttrName, int totalRows, int maxRowsPerPage,AlvotoDBQuery dbQuery ,HttpServletRequest request)
    {
        if (StringUtil.isEmpty(formBeanAttrName))
            formBeanAttrName = "paginationBean";
        handlePagination(formBeanAttrName,totalRows, maxRowsPerPage,request);
        PaginationBean pageBean = (PaginationBean)request.getAttribute(formBeanAttrName);
        // Reads back the bean that the request-only overload just stored and parses its totalPages
        // string; with a single page the query is left unrestricted.
        int total_pages = new Integer(pageBean.getTotalPages()).intValue();
        if(total_pages > 1){
            dbQuery.setFromIndex(pageBean.getActualFromIndex());   
            dbQuery.setMaxRows(maxRowsPerPage);
        }
        // The form query comes from the vcrypt_form_query request attribute and is stored as an
        // empty string when absent.
        String query=(String)request.getAttribute("vcrypt_form_query");
        if(StringUtil.isEmpty(query))
        	query="";
        pageBean.setQueryStr(query);
        
    }
    
     public static void handlePagination(int totalRows, int maxRowsPerPage, HttpServletRequest request)
     {
         handlePagination(null,totalRows,maxRowsPerPage,request);
     }
    
    public static void handlePagination(String formBeanAttrName, int totalRows, int maxRowsPerPage ,HttpServletRequest request){
        if (StringUtil.isEmpty(formBeanAttrName))
            formBeanAttrName = "paginationBean";
        String pagerOffset = null;
        // The default bean reads the bare pager.offset parameter, and any other name reads a
        // prefixed parameter, so several paginated lists on one page keep separate offsets.
        if("paginationBean".equals(formBeanAttrName)){
            pagerOffset = request.getParameter("pager.offset");
        }else{
            pagerOffset = request.getParameter(formBeanAttrName+".pager.offset");
        }
        if (logger.isDebugEnabled ())
            logger.debug("pager.offset="+pagerOffset);

        int offset = 0;
        int fromIndex = 0;
        int toIndex = 0;
        int curPageNo = 0;
        // A page size of zero is treated as one, so the division below cannot fail.
        if(maxRowsPerPage==0)
            maxRowsPerPage=1;
        // Rounds up: 45 rows at 10 per page give 4 full pages plus a remainder of 5, so 5 pages.
        int total_pages = totalRows/maxRowsPerPage;
        if((totalRows % maxRowsPerPage) > 0){
            total_pages++;
        }
        if(!StringUtil.isEmpty(pagerOffset)){
            // A non-numeric offset throws NumberFormatException out of this method.
            offset = Integer.parseInt(pagerOffset);
            // Offset 20 at 10 rows per page gives page 3, while offset 90 with 5 pages is past the
            // end, so page 5 and offset 40 are used.
            curPageNo = (offset/maxRowsPerPage)+1;//+1 because offset starts from 0.
            if(curPageNo > total_pages){
                curPageNo = total_pages;
                //Clamp the offset to the start of the last page.
                offset = (maxRowsPerPage * (curPageNo)) - maxRowsPerPage;
            }
            fromIndex = offset;
        }
        // Covers a missing offset, and also an offset that the clamp made negative when there are
        // no pages; both restart at page 1.
        if(fromIndex<=0){
            fromIndex = 0;
            curPageNo = 1;
            offset = 0;
        }
        // toIndex is an exclusive zero-based end and also the one-based last row shown: offset 40
        // of 45 rows gives 50, which is cut to 45, so rows 41 to 45 are shown.
        toIndex = fromIndex+maxRowsPerPage;
        if(toIndex>totalRows)
            toIndex=totalRows;
        int from_index=fromIndex+1;
        // With no rows toIndex is 0, so the shown start becomes 0 and the actual start becomes -1.
        if(from_index>toIndex){
            from_index=toIndex;
            fromIndex=toIndex-1;
        }
        // The offset is published under both the bare and the prefixed name, whichever of the two
        // was read.
        request.setAttribute("pager.offset",""+offset);
        request.setAttribute(formBeanAttrName+".pager.offset",""+offset);
        request.setAttribute("cur_page_no",""+curPageNo);
        request.setAttribute("total_records",""+totalRows);
        request.setAttribute("total_pages", ""+total_pages);
        request.setAttribute("from_index", ""+from_index);
        request.setAttribute("to_index", ""+toIndex);
        request.setAttribute("max_records_per_page",""+maxRowsPerPage);
        // A fresh bean is built on each call; the values set here replace its reset defaults,
        // while pageUrl stays empty and jspFormName stays listForm.
        PaginationBean pageBean = new PaginationBean();
        pageBean.setPagerOffset(""+offset);
        pageBean.setCurPageNumber(new Integer(curPageNo));
        pageBean.setTotalRecords(totalRows);
        pageBean.setTotalPages(""+total_pages);
        pageBean.setFromIndex(""+from_index);
        pageBean.setActualFromIndex(fromIndex);
        pageBean.setToIndex(""+toIndex);
        pageBean.setMaxRecordsPerPage(maxRowsPerPage);        
        if (StringUtil.isEmpty(formBeanAttrName))
            formBeanAttrName = "paginationBean";
        request.setAttribute(formBeanAttrName,pageBean);
        String query=(String)request.getAttribute("vcrypt_form_query");
        if(StringUtil.isEmpty(query))
        	query="";
        pageBean.setQueryStr(query);
    }
}
