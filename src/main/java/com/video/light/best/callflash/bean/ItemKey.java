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
    * hashCode is overridden to match, so hash-based collections treat equal keys as the same.
    */
   @Override
       public boolean equals(Object o) {
           if (this == o) return true;

           if (o == null || ItemKey.class != o.getClass()) return false;

           ItemKey itemKey = (ItemKey) o;

           // Two keys whose ids are both null are equal.
           if(id == null ? itemKey.id != null : !id.equals(itemKey.id)) return false;

           return true;


    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
