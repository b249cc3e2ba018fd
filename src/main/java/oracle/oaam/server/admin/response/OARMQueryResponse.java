/*
 * Adds paging data to a generic response: a result count, a starting index, a page size and a
 * total row count, all nullable Long values. Payload and client context travel through
 * OARMResponse's constructors, which set the status. Paging fields are filled by the five-argument
 * constructor or by the setters. getErrorResponse builds an error-status query response that
 * carries another response's messages.
 */
package oracle.oaam.server.admin.response;

import java.io.Serializable;

import oracle.oaam.server.admin.context.OARMClientContext;

public class OARMQueryResponse<E> extends OARMResponse<E> implements Serializable {

    private static final long serialVersionUID = -4350214131518822259L;

    /**
     * Query result count
     */
    private Long resultCount;
    /**
     * the paging index
     */
    private Long fromIndex;

    /**
     * the paging page
     */
    private Long pageSize;

    /**
     * totalRows
     */
    private Long totalRows;

    /**
     * Constructor
     *
     * @param e           Object
     * @param clientCxt   client context
     * @param resultCount used to page lookup
     * @param from        from index
     * @param page        page
     */
    public OARMQueryResponse(E e, OARMClientContext clientCxt, Long resultCount,
                             Long from, Long page) {
        // The superclass sets SUCCESS status first; the paging values are only stored and never
        // checked, so nulls are kept as given.
        super(e, clientCxt);
        setResultCount(resultCount);
        setPageSize(page);
        setFromIndex(from);
    }

  public OARMQueryResponse(E e,OARMClientContext clientCxt) {
    super(e,clientCxt);
  }

  public OARMQueryResponse(OARMClientContext cxt, OARMMessage msg) {
        super(cxt, msg);
    }

    /**
     * Gives a query-typed error result for a failure reported by any other response, while keeping
     * that response's client context and messages.
     */
    public static OARMQueryResponse getErrorResponse(OARMResponse parentResponse) {
        // The cast to OARMMessage selects the context-and-message constructor over the
        // payload-and-context one. Status becomes ERROR, and the null message is not added.
        final OARMQueryResponse qr = new OARMQueryResponse(parentResponse.getClientContext(),
                (OARMMessage) null);
        // The parent's list is read-only, so its entries are copied into this response's own list;
        // an empty parent list leaves the list unset.
        qr.addMessageList(parentResponse.getOARMMessages());
        return qr;
    }

    public final Long getResultCount() {
        return resultCount;
    }

    public final void setResultCount(Long resultCount) {
        this.resultCount = resultCount;
    }

    public void setFromIndex(Long fromIndex) {
        this.fromIndex = fromIndex;
    }

    public Long getFromIndex() {
        return fromIndex;
    }

    public void setPageSize(Long pageSize) {
        this.pageSize = pageSize;
    }

    public Long getPageSize() {
        return pageSize;
    }

    public void setTotalRows(Long totalRows) {
        this.totalRows = totalRows;
    }

    public Long getTotalRows() {
        return totalRows;
    }


}
