package FrontEnd;

public interface ListViewerEntry 
{
    public String[] getListEnry();

    /**
    If a ListViewerEntry is a NonTabbedEntry it will not be divided into columns, instead it will be centered over the full width
    */
    public boolean isNonTabbedEntry();
    
    /**
    if this number is > -1 the skin icon with this index is shown in icon mode
    */
    public int getIcon();
}
