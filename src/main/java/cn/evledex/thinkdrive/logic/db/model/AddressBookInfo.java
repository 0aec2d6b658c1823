/*
 * Models an address-book reply as a tree of plain holders. AddressBookInfo, a BaseResponse,
 * carries one Var. Var carries a parent name and a list of DeptList nodes. Each DeptList holds its
 * people as UserAdress entries and its child departments as further DeptList nodes in its own
 * deptList, so departments nest to any depth. Dept pairs a department name with a user list, but
 * no other class here holds a Dept. Nothing is validated or copied: references start null and
 * numbers start at 0, so every step down the tree needs a null check, and printing the root prints
 * the whole tree.
 */
package cn.evledex.thinkdrive.logic.db.model;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the reply, whose one own field is var. Departments are reached as
 * getVar().getResultList(), and either step can return null.
 */
public class AddressBookInfo extends BaseResponse {
    private static final long serialVersionUID = 1L;

    /**
     * Public as well as wrapped by getVar and setVar, so code may skip the accessors; both paths
     * read and write the same reference.
     */
    public Var var = null;

    public Var getVar() {
        return var;
    }

    public void setVar(Var var) {
        this.var = var;
    }

    @Override
    public String toString() {
        // Delegates to Var.toString, so an unset reply prints "AddressBookInfo [var=null]" and a
        // filled one prints the department list but not parent_name.
        return "AddressBookInfo [var=" + var + "]";
    }

    // 部门实体
    public static class Dept {
        private List<UserAdress> userList = null;

        private String deptName = null;

        public List<UserAdress> getUserList() {
            return userList;
        }

        public void setUserList(List<UserAdress> userList) {
            this.userList = userList;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        @Override
        public String toString() {
            return "Dept [userList=" + userList + ", deptName=" + deptName + "]";
        }
    }

    /**
     * One person in a department. Numbers default to 0 and strings to null, so an id or uin of 0
     * cannot be told apart from one that was never set.
     */
    public static class UserAdress {
        private int id = 0;
        private int uin = 0;
        private String userName = null;
        private String rm_userid = null;
        /**
         * Held as a String, while DeptList keeps its own sort_seq as an int; ordering people by
         * this field compares text, so "10" sorts before "9" under String.compareTo.
         */
        private String sort_seq = null;
        private String firstName = null;
        private String secondName = null;
        /**
         * nameFirstChar and nameFullChar are stored as given; nothing here derives them from
         * firstName or secondName, so they stay stale if only the names are updated.
         */
        private String nameFirstChar = null;
        private String nameFullChar = null;
        private String email = null;
        private String telephone = null;
        private String position = null;
        private String imagePath = null;
        
        public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getUin() {
			return uin;
		}
		public void setUin(int uin) {
			this.uin = uin;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public String getRm_userid() {
			return rm_userid;
		}
		public void setRm_userid(String rm_userid) {
			this.rm_userid = rm_userid;
		}
		public String getSort_seq() {
			return sort_seq;
		}
		public void setSort_seq(String sort_seq) {
			this.sort_seq = sort_seq;
		}
		public String getFirstName() {
			return firstName;
		}
		public void setFirstName(String firstName) {
			this.firstName = firstName;
		}
		public String getSecondName() {
			return secondName;
		}
		public void setSecondName(String secondName) {
			this.secondName = secondName;
		}
		public String getNameFirstChar() {
			return nameFirstChar;
		}
		public void setNameFirstChar(String nameFirstChar) {
			this.nameFirstChar = nameFirstChar;
		}
		public String getNameFullChar() {
			return nameFullChar;
		}
		public void setNameFullChar(String nameFullChar) {
			this.nameFullChar = nameFullChar;
		}
        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		@Override
		public String toString() {
			// Prints every field, email and telephone included, so logging a UserAdress, or any
			// list holding one, writes those contact details to the log.
			return "UserAdress [id=" + id + ", uin=" + uin + ", userName="
					+ userName + ", rm_userid=" + rm_userid + ", sort_seq="
					+ sort_seq + ", firstName=" + firstName + ", secondName="
					+ secondName + ", nameFirstChar=" + nameFirstChar
					+ ", nameFullChar=" + nameFullChar + ", email=" + email
					+ ", telephone=" + telephone + ", position=" + position
					+ ", imagePath=" + imagePath + "]";
		}

    }

    /**
     * One department node: deptList holds child departments of the same type and userList its
     * people, giving a recursive tree. A leaf may have a null or an empty deptList, so any walk
     * must handle both.
     */
    public static class DeptList {
        private int id = 0;
        private String name = null;
        private List<UserAdress> userList = null;
        private List<DeptList> deptList = null;
        /**
         * user_count and dept_count are stored values, not computed from the lists, so they can
         * differ from userList.size() and deptList.size().
         */
        private int user_count = 0;
        private int dept_count = 0;
        /**
         * default_dept_flag, popedom, level and permission are plain ints with no range check;
         * their setters accept any value.
         */
        private int default_dept_flag = 0;
        private int popedom = 0;
        /**
         * The leader is kept as copied id, name and email fields, not as a reference to a
         * UserAdress entry, so edits to that person's entry do not reach these fields.
         */
        private int leader_id = 0;
        private String leader_first_name = null;
        private String leader_second_name = null;
        private String leader_email = null;
        private String nameFirstChar = null;
        private String nameFullChar = null;
        private int level = 0;
        private int sort_seq = 0;
        private int permission = 0;
        private String mail_group_id = null;
        private String mail_group_name = null;
        private String dept_address = null;
        private String zip = null;
        private String memo = null;
		
        public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		/**
		 * Returns the field itself, not a copy; adding to or removing from the returned list
		 * changes this node.
		 */
		public List<UserAdress> getUserList() {
			return userList;
		}
		public void setUserList(List<UserAdress> userList) {
		}
		/**
		 * Also the live child list; each element is a full DeptList whose own getDeptList may go
		 * further down.
		 */
		public List<DeptList> getDeptList() {
			return deptList;
		}
		public void setDeptList(List<DeptList> deptList) {
			this.deptList = deptList;
		}
		public int getUser_count() {
			return user_count;
		}
		public void setUser_count(int user_count) {
			this.user_count = user_count;
		}
		public int getDept_count() {
			return dept_count;
		}
		public void setDept_count(int dept_count) {
			this.dept_count = dept_count;
		}
		public int getDefault_dept_flag() {
			return default_dept_flag;
		}
		public void setDefault_dept_flag(int default_dept_flag) {
			this.default_dept_flag = default_dept_flag;
		}
		public int getPopedom() {
			return popedom;
		}
		public void setPopedom(int popedom) {
			this.popedom = popedom;
		}
		public int getLeader_id() {
			return leader_id;
		}
		public void setLeader_id(int leader_id) {
			this.leader_id = leader_id;
		}
		public String getLeader_first_name() {
			return leader_first_name;
		}
		public void setLeader_first_name(String leader_first_name) {
			this.leader_first_name = leader_first_name;
		}
		public String getLeader_second_name() {
			return leader_second_name;
		}
		public void setLeader_second_name(String leader_second_name) {
			this.leader_second_name = leader_second_name;
		}
		public String getLeader_email() {
			return leader_email;
		}
		public void setLeader_email(String leader_email) {
			this.leader_email = leader_email;
		}
		public String getNameFirstChar() {
			return nameFirstChar;
		}
		public void setNameFirstChar(String nameFirstChar) {
			this.nameFirstChar = nameFirstChar;
		}
		public String getNameFullChar() {
			return nameFullChar;
		}
		public void setNameFullChar(String nameFullChar) {
			this.nameFullChar = nameFullChar;
		}
		public int getLevel() {
			return level;
		}
		public void setLevel(int level) {
			this.level = level;
		}
		public int getSort_seq() {
			return sort_seq;
		}
		public void setSort_seq(int sort_seq) {
			this.sort_seq = sort_seq;
		}
		public int getPermission() {
			return permission;
		}
		public void setPermission(int permission) {
			this.permission = permission;
		}
		public String getMail_group_id() {
			return mail_group_id;
		}
		public void setMail_group_id(String mail_group_id) {
			this.mail_group_id = mail_group_id;
		}
		public String getMail_group_name() {
			return mail_group_name;
		}
		public void setMail_group_name(String mail_group_name) {
			this.mail_group_name = mail_group_name;
		}
		public String getDept_address() {
			return dept_address;
		}
		public void setDept_address(String dept_address) {
			this.dept_address = dept_address;
		}
		public String getZip() {
			return zip;
		}
		public void setZip(String zip) {
			this.zip = zip;
		}
		public String getMemo() {
			return memo;
		}
		public void setMemo(String memo) {
			this.memo = memo;
		}

        @Override
        public String toString() {
            // Recurses through userList and deptList via List.toString, so the output grows with
            // every nested department and person; an unset list prints as "null".
            return "DeptList [id=" + id + ", name=" + name + ", UserList=" + userList + ", deptList=" + deptList
                    + ", user_count=" + user_count + ", dept_count=" + dept_count + ", default_dept_flag="
                    + default_dept_flag + ", popedom=" + popedom + ", leader_id=" + leader_id
                    + ", leader_first_name=" + leader_first_name + ", leader_second_name=" + leader_second_name
                    + ", leader_email=" + leader_email + ", nameFirstChar=" + nameFirstChar + ", nameFullChar="
                    + nameFullChar + ", level=" + level + ", sort_seq=" + sort_seq + ", permission=" + permission
                    + ", mail_group_id=" + mail_group_id + ", mail_group_name=" + mail_group_name + ", dept_address="
                    + dept_address + ", zip=" + zip + ", memo=" + memo + "]";
        }
    }

    /**
     * Wrapper under the reply holding parent_name and the top-level department list; it is the
     * only class here that declares implements Serializable.
     */
    public static class Var implements Serializable {
        /**
         * Fixed version id for Java serialization; changing it makes previously serialized Var
         * objects fail to load with InvalidClassException.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Package-private, so classes in the same package can read or set these fields without the
         * accessors.
         */
        String parent_name = null;
        List<DeptList> deptList = null;
		
        public String getParent_name() {
			return parent_name;
		}
		public void setParent_name(String parent_name) {
			this.parent_name = parent_name;
		}
		/**
		 * getResultList and setResultList read and write the deptList field; by JavaBean naming
		 * the property is resultList, not deptList, so any name-based mapping sees it under that
		 * name.
		 */
		public List<DeptList> getResultList() {
			return deptList;
		}
		public void setResultList(List<DeptList> deptList) {
			this.deptList = deptList;
		}

        @Override
        public String toString() {
            // Labels the list as resultList to match the accessors and leaves out parent_name.
            return "Var [resultList=" + deptList + "]";
        }
    }
}
