package com.melnotec.services.resource;

/**
 * Contains details of a URL Resource configuration
 */
public class URLResourceDetails extends ResourceDetails {
    public String urlValue;
    public String description;

    /**
     * Fixes type to URL_RESOURCE, so type() on this class never returns null unless type is later
     * reassigned.
     */
    public URLResourceDetails() {
        type = ResourceTypes.URL_RESOURCE;
    }

    public void init() {

    }

    public String getName() {
        return name;
    }

    /**
     * Equality looks only at urlValue, so two entries with different names but the same URL
     * compare equal. A null urlValue equals only another null urlValue.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof URLResourceDetails)) {
            return false;
        }
        URLResourceDetails details = (URLResourceDetails) obj;
        if (this.urlValue == null ? details.urlValue == null : this.urlValue.equals(details.urlValue)) {
            return true;
        } else {
            return false;
        }
    }

    public int hashCode() {
        return urlValue == null ? 0 : urlValue.hashCode();
    }

    /**
     * Prints name and urlValue only; description is left out.
     */
    public String toString() {
        StringBuffer strBuf = new StringBuffer();

        strBuf.append("URL Resource Details\n");


        strBuf.append("\nURL Name: \t");
        strBuf.append(name);
        strBuf.append("\nURL Value:\t");
        strBuf.append(urlValue);
        strBuf.append("\n");


        return strBuf.toString();
    }
}
