package com.video.light.best.callflash.bean;

/**
 * Key whose equality depends only on id; path and label are ignored.
 */
public class ItemKey {
    String path;
    String id;
    String label;

    public String getLabel() {
        return label;
    }

    public String getPath() {
        return path;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

   /**
    * hashCode is not overridden to match, so hash-based collections may still treat equal keys as
    * different.
    */
   @Override
       public boolean equals(Object o) {
           if (this == o) return true;

           if (o == null || ItemKey.class != o.getClass()) return false;

           ItemKey itemKey = (ItemKey) o;

           // Throws NullPointerException when this key's id is null.
           if(!id.equals(itemKey.id)) return false;

           return true;


    }
}
