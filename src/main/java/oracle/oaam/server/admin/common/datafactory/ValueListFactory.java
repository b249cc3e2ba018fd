/*
 * Copies value-list data field by field between the database VValueList and the UI OARMGroup,
 * mapping list id, name, name key and type onto group id, name, name key and type. Both directions
 * return null for null input and build a new bean otherwise. Only the UI direction adds logic: an
 * empty description is replaced by the notes.
 */
package oracle.oaam.server.admin.common.datafactory;

import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VValueList;

import oracle.oaam.server.admin.common.data.OARMGroup;

public class ValueListFactory {

    public ValueListFactory() {
    }

    /**
     * Whatever description the UI bean carries, including one filled in from notes on the way out,
     * is written back as the description, so a round trip can turn notes into a stored
     * description.
     */
    public VValueList getValueListDBBean(OARMGroup oList) {
        if (oList == null)
            return null;

        VValueList vList = new VValueList();
        vList.setCacheType(oList.getCacheType());
        vList.setCreateTime(oList.getCreateTime());
        vList.setDescription(oList.getDescription());
        vList.setDescriptionRBKey(oList.getDescriptionRBKey());
        vList.setGlobalId(oList.getGlobalId());
        vList.setListId(oList.getGroupId());
        vList.setListName(oList.getGroupName());
        vList.setListNameRBKey(oList.getGroupNameRBKey());
        vList.setListType(oList.getGroupType());
        vList.setNotes(oList.getNotes());
        vList.setUpdateTime(oList.getUpdateTime());
        vList.setValueType(oList.getValueType());

        return vList;
    }

    public OARMGroup getValueListUIBean(VValueList vList) {
        if (vList == null)
            return null;

        OARMGroup oList = new OARMGroup();
        oList.setCacheType(vList.getCacheType());
        oList.setCreateTime(vList.getCreateTime());
        oList.setDescription(vList.getDescription());
        oList.setDescriptionRBKey(vList.getDescriptionRBKey());
        //FIXME do we need this on UI side?
        oList.setGlobalId(vList.getGlobalId());
        oList.setGroupId(vList.getListId());
        oList.setGroupName(vList.getListName());
        oList.setGroupNameRBKey(vList.getListNameRBKey());
        oList.setGroupType(vList.getListType());
        oList.setNotes(vList.getNotes());
        oList.setUpdateTime(vList.getUpdateTime());
        oList.setValueType(vList.getValueType());

        // Fall back to the notes when there is no description
        if (StringUtil.isEmpty(vList.getDescription())) {
            if (!StringUtil.isEmpty(vList.getNotes())) {
                oList.setDescription(vList.getNotes());
            }
        }

        return oList;
    }

}
