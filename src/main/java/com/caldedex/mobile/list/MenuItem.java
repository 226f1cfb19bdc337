package com.caldedex.mobile.list;

/**
 * One option of the native menu: the id the tap dispatches on, its icon, its title and a
 * description, whether it is marked as new, and whether its counter shows the chat or the legal
 * checklist count.
 */
public class MenuItem {

	private int id;
	private int image;
	private String title;
	private String descripcion;
	private boolean isNew;
	private boolean chat;
	private boolean checklistLegal;
	private int notificationCount;

	public MenuItem(int id, int image, String title, String descripcion, boolean isNew) {
		this.id = id;
		this.image = image;
		this.title = title;
		this.descripcion = descripcion;
		this.isNew = isNew;
	}

	/**
	 * Leaves isNew at false.
	 */
	public MenuItem(int id, int image, String title, String descripcion) {
		this(id, image, title, descripcion, false);
	}

	public int getId() {
		return id;
	}

	public int getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public boolean isNew() {
		return isNew;
	}

	public boolean isChat() {
		return chat;
	}

	public void setChat(boolean chat) {
		this.chat = chat;
	}

	public boolean isChecklistLegal() {
		return checklistLegal;
	}

	public void setChecklistLegal(boolean checklistLegal) {
		this.checklistLegal = checklistLegal;
	}

	public void setNotificationCount(int notificationCount) {
		this.notificationCount = notificationCount;
	}
}
