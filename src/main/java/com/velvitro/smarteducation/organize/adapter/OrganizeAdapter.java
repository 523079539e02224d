/*
 * Binds organization groups to rows, each with a title, an expansion indicator, an optional select
 * toggle and a nested list of that group's contacts. The group list and its entities belong to the
 * caller: the adapter reads and changes them in place. Every decision goes to the supplied Handler
 * through a direct handleMessage call, so the handler runs synchronously inside the click. Tapping
 * a row looks up its sub-organizations in SqlDAO; if there are any they are sent up (6001),
 * otherwise the row toggles between loading its contacts (6502) and clearing them.
 * OrganizeChildAdapter draws the nested rows over sorted copies of the contacts.
 */
package com.velvitro.smarteducation.organize.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.ContactDetailActivity2;
import com.velvitro.smarteducation.bean.OrganizeSqlBean;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.bean.OrganizeTable;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.widget.ScrollListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrganizeAdapter extends BaseAdapter {
    private Context ctx;
    /**
     * Caller's list, kept by reference: changes the caller makes show after notifyDataSetChanged,
     * and the flags and contact lists changed here are visible to the caller.
     */
    private List<OrganizeSqlBean.OrganizeSqlEntity> OrgList;
    /**
     * Pending deselection set by getOrgById; null means nothing is pending.
     */
    private List<ContactsBean> listDel;
    /**
     * Sub-organizations built on the latest row click; replaced by a new list on each click and
     * passed as the object of the 6001 message.
     */
    private List<OrganizeSqlBean.OrganizeSqlEntity> list;
    /**
     * 1 shows the group select toggle; it is also passed to each child adapter, which has separate
     * modes for 1 and 2; any other value lets a nested contact tap open the detail screen.
     */
    private int type;
    private SqlDAO sqlDao;
    /**
     * Contacts loaded on the latest expand click; a fresh list each time, handed to the handler
     * with 6502.
     */
    private List<ContactsBean> conBeans;
    /**
     * Child adapter of the row bound last; overwritten on every bind of a row that has contacts.
     */
    private OrganizeChildAdapter oAdapter;
    private Handler orgHandler;
    /**
     * Holder of the row being bound; only meaningful during getView, since the click listeners
     * read positions from view tags instead.
     */
    private GroupHolder groupHolder;

    public OrganizeAdapter(Context ctx, List<OrganizeSqlBean.OrganizeSqlEntity> getOrg, Handler handler, int intentType) {
        this.ctx = ctx;
        this.OrgList = getOrg;
        this.orgHandler = handler;
        this.type = intentType;
        sqlDao = new SqlDAO(ctx);
        conBeans = new ArrayList<>();

    }


    @Override
    public int getCount() {
        return OrgList.size();
    }

    @Override
    public Object getItem(int position) {
        return OrgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores contacts to deselect on the next bind. The list is applied to the contacts of every
     * group when the first group with contacts is bound, and then cleared.
     */
    public void getOrgById(List<ContactsBean> listDel) {
        this.listDel = listDel;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row inflates item_contacts_group and stores its holder as the tag, and a recycled
        // row reuses that holder. Because of this, every visible property below is set on both
        // paths so nothing is left over from the previous position.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_contacts_group, null);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // With type 1 the selector mirrors the group's isSelect flag. A click does not change
        // isSelect or refresh the list; it only reports the group: 2005 when it is currently
        // selected, 2004 when it is not.
        if (type == 1) {
            groupHolder.chk_Selector.setVisibility(View.VISIBLE);
            if (OrgList.get(position).isSelect()) {
                groupHolder.chk_Selector.setSelected(true);
            } else {
                groupHolder.chk_Selector.setSelected(false);
            }
            // The position travels in the tag and is parsed back in the listener, so the click
            // acts on whatever position this view was last bound to.
            groupHolder.chk_Selector.setTag(position);
            groupHolder.chk_Selector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView view = (ImageView) v;
                    int pos = Integer.parseInt(v.getTag().toString());
                    if (OrgList.get(pos).isSelect()) {
                        Message mess = new Message();
                        mess.what = 2005;
                        mess.obj = OrgList.get(pos);
                        orgHandler.handleMessage(mess);
                    } else {
                        Message mag = new Message();
                        mag.what = 2004;
                        mag.obj = OrgList.get(pos);
                        orgHandler.handleMessage(mag);
                    }
                }
            });
        } else {
            // Hidden for other types, so a recycled view never shows a stale selector.
            groupHolder.chk_Selector.setVisibility(View.GONE);
        }
        groupHolder.title.setText(OrgList.get(position).getOrg_name());
        // The indicator's selected state tracks isChild, the expanded flag that the row click
        // below sets.
        groupHolder.img_contacts_pg.setSelected(OrgList.get(position).isChild());

        // A null contact list hides the nested list. An empty, non-null one, as left by
        // collapsing, still takes this branch and shows a nested list with no rows.
        if (OrgList.get(position).getContactsData() != null) {
            groupHolder.ll_contactsGroup.setVisibility(View.VISIBLE);
            // A selected group marks all its contacts selected on every bind, before the pending
            // deselection below is applied.
            if (OrgList.get(position).isSelect()) {
                for (int i = 0; i < OrgList.get(position).getContactsData().size(); i++) {
                    OrgList.get(position).getContactsData().get(i).setSelecter(true);
                }
            }

            // The pending deselection runs over every group, not only this row, and matches
            // contacts by cid; groups with null contacts are skipped. Clearing listDel afterwards
            // makes it a one-shot. For example, if listDel holds cid A and groups 0 and 3 both
            // contain A, the first bind of any row with contacts unselects A in both groups, and
            // later binds leave A alone.
            if (listDel != null) {
                for (OrganizeSqlBean.OrganizeSqlEntity org : OrgList) {
                    if (org.getContactsData() == null) {
                        continue;
                    }
                    for (int i = 0; i < org.getContactsData().size(); i++) {
                        for (int j = 0; j < listDel.size(); j++) {
                            //查看列表中每个联系人是否有被移除的
                            if (listDel.get(j).getCid().equals(org.getContactsData().get(i).getCid())) {
                                org.getContactsData().get(i).setSelecter(false);
                            }
                        }
                    }
                }
                listDel = null;
            }
            // Each contact is copied field by field into a new ContactsBean, so sorting and the
            // child adapter's selection toggles change only the copies. The next bind of this row
            // rebuilds the copies from getContactsData(), dropping any change made only to them.
            final List<ContactsBean> sqlEny = new ArrayList<>();
            for (int i = 0; i < OrgList.get(position).getContactsData().size(); i++) {
                ContactsBean conBean = new ContactsBean();
                conBean.setMoblie_phone((OrgList.get(position).getContactsData().get(i).getMoblie_phone()));
                conBean.setCid((OrgList.get(position).getContactsData().get(i).getCid()));
                conBean.setSign_text((OrgList.get(position).getContactsData().get(i).getSign_text()));
                conBean.setPinyin((OrgList.get(position).getContactsData().get(i).getPinyin()));
                conBean.setSort((OrgList.get(position).getContactsData().get(i).getSort()));
                conBean.setTelephone((OrgList.get(position).getContactsData().get(i).getTelephone()));
                conBean.setName((OrgList.get(position).getContactsData().get(i).getName()));
                conBean.setInitial((OrgList.get(position).getContactsData().get(i).getInitial()));
                conBean.setEmail((OrgList.get(position).getContactsData().get(i).getEmail()));
                conBean.setDepartment((OrgList.get(position).getContactsData().get(i).getDepartment()));
                conBean.setAvatar((OrgList.get(position).getContactsData().get(i).getAvatar()));
                conBean.setOrg_code((OrgList.get(position).getContactsData().get(i).getOrg_code()));
                conBean.setOrg_id((OrgList.get(position).getContactsData().get(i).getOrg_id()));
                conBean.setOrg_name((OrgList.get(position).getContactsData().get(i).getOrg_name()));
                conBean.setNick_name((OrgList.get(position).getContactsData().get(i).getNick_name()));
                conBean.setSelecter(OrgList.get(position).getContactsData().get(i).isSelecter());
                conBean.setSelect_content(OrgList.get(position).getContactsData().get(i).getSelect_content());
                conBean.setOrder(OrgList.get(position).getContactsData().get(i).getOrder());
                sqlEny.add(conBean);
            }
            // Ascending by order, e.g. orders 3, 1, 2 become 1, 2, 3.
            Collections.sort(sqlEny, new SortComparator());
            // A new child adapter is built on every bind. It gets the group position so that child
            // messages can name their group in arg2.
            oAdapter = new OrganizeChildAdapter(ctx, sqlEny, type, orgHandler, position);
            groupHolder.ll_contactsGroup.setAdapter(oAdapter);

            groupHolder.ll_contactsGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The id comes from OrganizeChildAdapter.getItemId, which returns the row
                    // position, so it indexes sqlEny directly. The detail screen opens only when
                    // type is neither 1 nor 2, with the contact's cid, email, mobile and name as
                    // extras.
                    if (type != 1 && type != 2) {
                        Intent intent = new Intent();
                        intent.setClass(ctx, ContactDetailActivity2.class);
                        intent.putExtra("account", sqlEny.get((int) id).getCid());
                        intent.putExtra("contactEmail", sqlEny.get((int) id).getEmail());
                        intent.putExtra("contactMoblie", sqlEny.get((int) id).getMoblie_phone());
                        intent.putExtra("contactName", sqlEny.get((int) id).getName());
                        ctx.startActivity(intent);
                    }
                }
            });
        } else {
            groupHolder.ll_contactsGroup.setVisibility(View.GONE);
        }

        // Same tag scheme as the selector: the listener reads the position from the tag at click
        // time.
        groupHolder.rl_contacts_btn.setTag(position);
        groupHolder.rl_contacts_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());
                // The clicked group's sub-organizations are read from SqlDAO and turned into
                // entities carrying name, code, id, order, parent id and order type.
                list = new ArrayList<>();
                List<OrganizeTable> orgs = sqlDao.getOrganizeStringOrg(OrgList.get(pos).getOrg_id());
                for (int i = 0; i < orgs.size(); i++) {
                    OrganizeSqlBean.OrganizeSqlEntity conBean = new OrganizeSqlBean.OrganizeSqlEntity();
                    conBean.setOrg_name((orgs.get(i).getName()));
                    conBean.setOrg_code((orgs.get(i).getCode()));
                    conBean.setOrg_id((orgs.get(i).getOid()));
                    conBean.setOrder((orgs.get(i).getOrg_order()));
                    conBean.setParent_id(orgs.get(i).getPid());
                    conBean.setUser_ordertype((orgs.get(i).getOrdertype()));
                    list.add(conBean);
                }
                //发现没有孩子按钮
                if (list.size() == 0) {
                    //条目是展开才能点击关闭
                    if (OrgList.get(pos).isChild()) {
                        // Collapsing clears isChild and swaps in a new empty contact list rather
                        // than null.
                        OrgList.get(pos).setChild(false);
                        //关闭条目以后移除所有孩子
                        if (OrgList.get(pos).getContactsData() != null) {
                            if (OrgList.get(pos).getContactsData().size() == 0) {
                                for (int i = 0; i < OrgList.get(pos).getContactsData().size(); i++) {
                                    OrgList.get(pos).getContactsData().get(i).setSelecter(false);
                                }
                            }

                        }
                        OrgList.get(pos).setContactsData(new ArrayList<ContactsBean>());
                    } else {
                        //条目关闭 展开条目
                        conBeans = new ArrayList<>();
                        // Expanding loads the group's contacts from SqlDAO, sorts them by order
                        // and marks the row expanded. contactsData is not set here: the contacts
                        // go to the handler as 6502, with the row in arg1.
                        conBeans.addAll(sqlDao.getContactsStringOrgID(OrgList.get(pos).getOrg_id()));
                        Collections.sort(conBeans, new SortComparator());
                        if (conBeans != null) {
                            OrgList.get(pos).setChild(true);
                            Message megTrue = new Message();
                            megTrue.what = 6502;
                            megTrue.obj = conBeans;
                            megTrue.arg1 = pos;
                            orgHandler.handleMessage(megTrue);
                        }
                    }
                } else {
                    // When there are sub-organizations, the row's own flags are left alone. The
                    // handler receives the list (6001), the row in arg1, and in arg2 1 if the row
                    // is currently expanded or 0 if not.
                    Message mess = new Message();
                    mess.what = 6001;
                    mess.obj = list;
                    mess.arg1 = pos;
                    mess.arg2 = OrgList.get(pos).isChild() ? 1 : 0;
                    orgHandler.handleMessage(mess);
                }
                // handleMessage was called directly, so this runs after the handler has returned;
                // any change the handler made to the list is drawn as well.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }


    /**
     * Caches a group row's views, looked up once per inflated row.
     */
    class GroupHolder {
        RelativeLayout rl_contacts_btn;

        ImageView img_contacts_pg, chk_Selector;
        TextView title;
        ScrollListView ll_contactsGroup;

        public GroupHolder(View v) {
            title = (TextView) v.findViewById(R.id.group_title);
            chk_Selector = (ImageView) v.findViewById(R.id.img_groupSelector);
            ll_contactsGroup = (ScrollListView) v.findViewById(R.id.ll_contactsGroup);
            img_contacts_pg = (ImageView) v.findViewById(R.id.img_contacts_pg);
            rl_contacts_btn = (RelativeLayout) v.findViewById(R.id.rl_Organize_btn);
        }
    }

    /**
     * Raw comparator over ContactsBean order values; any other element type fails the cast.
     * Collections.sort is stable, so contacts with equal order keep the order in which they were
     * loaded.
     */
    static class SortComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            ContactsBean p1 = (ContactsBean) object1;
            ContactsBean p2 = (ContactsBean) object2;
            return new Integer(p1.getOrder()).compareTo(new Integer(p2.getOrder()));
        }
    }
}
