/*
 * A menu node with a command name, a label, group and check flags, and a child array that grows by
 * one copy for each added child.
 */
package unnamed;

/**
 * 菜单项. 组(isGroup)带有子项.
 */
public final class MenuItem {
    /** 命令名, 选中时原样交给onMenuCommand.*/
    public String name;

    /** 显示的文字.*/
    public String label;

    /** 是否为组.*/
    public boolean isGroup=false;

    /** 是否打勾.*/
    public boolean checked=false;

    /** 子项.*/
    public MenuItem[] children=new MenuItem[0];

    public MenuItem(String name,String label)
    {
	this.name=name;
	this.label=label;
    }

    /** 添加子项.*/
    public void addChild(MenuItem item)
    {
	// Copies the children into a new array one longer, so the array never has spare slots.
	children=MenuManager.append(children,item);
    }
}
