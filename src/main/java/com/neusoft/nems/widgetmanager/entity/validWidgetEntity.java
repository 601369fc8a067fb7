/*
 * Mutable serializable record of a widget's declared properties: namespace, id, version, size,
 * view modes, names, description, author and license details, icon, content, update data, peroid,
 * decryption fields, audio, package year-month and sub-category. Accessors store and return values
 * unchanged with no validation. Strings start null except the sub-category, which starts at "00";
 * height and width start at 0 and peroid at -1.
 */
package com.neusoft.nems.widgetmanager.entity;

/**
 * There is no constructor that sets the root name, so getRootName returns null until setRootName
 * is called, unlike WidgetEntity, which sets "widget".
 */
public class validWidgetEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private String widget_xmlns = null;
	private String widget_id = null;
	private String widget_version = null;
	/**
	 * Height and width are primitive ints with int setters, so unlike WidgetEntity's Integer
	 * setters, no null unboxing can happen here.
	 */
	private int widget_height = 0;
	private int widget_width = 0;
	/**
	 * View modes are held as one unsplit string; nothing here breaks them into separate values.
	 */
	private String widget_viewmodes = null;
	private String name = null;
	private String name_short = null;
	private String description = null;
	private String author = null;
	/**
	 * The href and email fields are plain strings, and nothing here checks their format.
	 */
	private String author_href = null;
	private String author_email = null;
	private String license = null;
	private String license_href = null;
	private String icon = null;
	private String content = null;
	private String update = null;
	private String update_href = null;
	/**
	 * Starts at -1 rather than 0, and the setter accepts any int, including negatives.
	 */
	private int peroid = -1;
	/**
	 * decrypt, decrypt_required and decrypt_algorithm are set independently; nothing here keeps
	 * them consistent with one another.
	 */
	private String decrypt = null;
	private String decrypt_required = null;
	private String decrypt_algorithm = null;
	private String strAudio = null;
	private String strPackageYM = null;
	/**
	 * Same "00" default as WidgetEntity's sub-category, so copying an unset value between the two
	 * keeps "00".
	 */
	private String iSubCategoryId = "00";
	public String getStrAudio() {
		return strAudio;
	}

	public void setStrAudio(String strAudio) {
		this.strAudio = strAudio;
	}

	public String getPackageYM() {
		return strPackageYM;
	}

	/**
	 * The capitalized parameter differs from the field name, so the assignment needs no this
	 * qualifier.
	 */
	public void setPackageYM(String PackageYM) {
		strPackageYM = PackageYM;
	}
	
	public void setWidget_xmlns(String widget_xmlns) {
		this.widget_xmlns = widget_xmlns;
	}

	public String getWidget_xmlns() {
		return widget_xmlns;
	}

	public void setWidget_id(String widget_id) {
		this.widget_id = widget_id;
	}

	public String getWidget_id() {
		return widget_id;
	}

	public void setWidget_version(String widget_version) {
		this.widget_version = widget_version;
	}

	public String getWidget_version() {
		return widget_version;
	}

	public void setWidget_height(int widget_height) {
		this.widget_height = widget_height;
	}

	public int getWidget_height() {
		return widget_height;
	}

	public void setWidget_width(int widget_width) {
		this.widget_width = widget_width;
	}

	public int getWidget_width() {
		return widget_width;
	}

	public void setWidget_viewmodes(String widget_viewmodes) {
		this.widget_viewmodes = widget_viewmodes;
	}

	public String getWidget_viewmodes() {
		return widget_viewmodes;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setName_short(String name_short) {
		this.name_short = name_short;
	}

	public String getName_short() {
		return name_short;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor_href(String author_href) {
		this.author_href = author_href;
	}

	public String getAuthor_href() {
		return author_href;
	}

	public void setAuthor_email(String author_email) {
		this.author_email = author_email;
	}

	public String getAuthor_email() {
		return author_email;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense_href(String license_href) {
		this.license_href = license_href;
	}

	public String getLicense_href() {
		return license_href;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate_href(String update_href) {
		this.update_href = update_href;
	}

	public String getUpdate_href() {
		return update_href;
	}

	public void setPeroid(int peroid) {
		this.peroid = peroid;
	}

	public int getPeroid() {
		return peroid;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon() {
		return icon;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setDecrypt(String decrypt) {
		this.decrypt = decrypt;
	}

	public String getDecrypt() {
		return decrypt;
	}
    public void setDecrypt_required(String decrypt_required) {
        this.decrypt_required = decrypt_required;
    }

    public String getDecrypt_required() {
        return decrypt_required;
    }
   
	public void setDecrypt_algorithm(String decrypt_algorithm) {
        this.decrypt_algorithm = decrypt_algorithm;
    }

    public String getDecrypt_algorithm() {
        return decrypt_algorithm;
    }
    
    public String getSubCategoryId() {
		return iSubCategoryId;
	}

	public void setSubCategoryId(String subCategoryId) {
		iSubCategoryId = subCategoryId;
	}
}
