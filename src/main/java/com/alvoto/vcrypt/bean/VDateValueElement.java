/*
 * Maps one row of VCRYPT_DATE_VALUE_ELEMENT: a single timestamp value that belongs to a list
 * identified by listId. The element has its own sequence-generated key. Alongside the stored list
 * id, it can carry the list's global id in a transient field that is never written to the table.
 */
package com.alvoto.vcrypt.bean;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.eclipse.persistence.annotations.Cache;

@Entity
@Cache( disableHits = true )
@Table( name = "VCRYPT_DATE_VALUE_ELEMENT" )
public class VDateValueElement extends AlvotoBaseBean implements Serializable {

    public VDateValueElement() {
    }

    @Id
    @GeneratedValue( strategy = GenerationType.AUTO, generator = "V_DATE_VALUE_ELEM_SEQ" )
    @SequenceGenerator( name = "V_DATE_VALUE_ELEM_SEQ", allocationSize = 1 )
    @Column( name = "ELEMENT_ID" )
    protected Long elementId;

    public void setElementId( Long elementId ) {
        this.elementId = elementId;
    }

    public Long getElementId() {
        return this.elementId;
    }

    @Override
    public Long getPKId() {
        return this.getElementId();
    }

    @Column( name = "LIST_ID" )
    protected Long listId;

    public void setListId( Long listId ) {
        this.listId = listId;
    }

    public Long getListId() {
        return this.listId;
    }

    @Transient
    protected String _listId_globalId = null;

    public void set_listId_globalId( String globalId ) {
        _listId_globalId = globalId;
    }

    public String get_listId_globalId() {
        return _listId_globalId;
    }

    /**
     * TIMESTAMP keeps both date and time. The setter stores the given Date reference itself, so
     * later changes to that object also show up here.
     */
    @Temporal( TemporalType.TIMESTAMP )
    @Column( name = "ELEMENT_VALUE" )
    protected Date value;

    public void setValue( Date value ) {
        this.value = value;
    }

    public Date getValue() {
        return this.value;
    }

    @Override
    public String toString() {

        String str = "";

        str += "elementId={" + this.elementId + "} ";
        str += "listId={" + this.listId + "} ";
        str += "value={" + this.value + "} ";

        return str;
    }
}
