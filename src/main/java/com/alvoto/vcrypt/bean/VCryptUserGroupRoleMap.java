package com.alvoto.vcrypt.bean;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Cache;

/**
 * @class  VCryptUserGroupRoleMap
 * @brief  Mapping of user groups to roles in VCrypt user management module
 *
 * @stereotype entity
 */
@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_USERGROUP_ROLE_MAPS")
public class VCryptUserGroupRoleMap extends AlvotoBaseBean implements Serializable 
{
    ///////////////////////////////////////////////////////////////
    //
    // User group to role mapping.
    //
    ///////////////////////////////////////////////////////////////

    //
    // Mapping Id for this entity.
    //
    @SequenceGenerator(name="V_USERGROUP_ROLE_MAPS_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator="V_USERGROUP_ROLE_MAPS_SEQ")
    @Column(name="MAP_ID")
    protected Long mapId;
    
    //
    // Unique user group Id.
    //
    @Column(name="GROUP_ID")
    protected Long groupId;
    
    //
    // Unique role Id.
    //
    @Column(name="ROLE_ID")
    protected Long roleId;
     
    //
    // Accessors & modifiers of all member variables.
    //
    
    public void setMapId(Long mapId) { this.mapId = mapId; }
    
    /**
     * Assigned from V_USERGROUP_ROLE_MAPS_SEQ on persist and null before that.
     */
    public Long getMapId() { return mapId; }
    
    /**
     * Base-bean code reads the primary key through this method.
     */
    @Override
    public Long getPKId() { return getMapId(); }
    
    /**
     * Holds a bare id rather than an entity relation, so nothing here checks that the group
     * exists.
     */
    public void setGroupId(Long groupId) { this.groupId = groupId; }
    
    public Long getGroupId() { return groupId; }

    /**
     * Nothing in this class prevents the same group and role pair from being stored more than
     * once.
     */
    public void setRoleId(Long roleId) { this.roleId = roleId; }

    public Long getRoleId() { return roleId; }

    /**
     * To string.
     */
    @Override
    public String toString()
    {
        String str = "";
        str += "mapId={" + mapId + "} ";
        str += "groupId={" + groupId + "} ";
        str += "roleId={" + roleId + "} ";
        return str;
    }

}
