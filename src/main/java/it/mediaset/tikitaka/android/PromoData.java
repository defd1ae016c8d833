/*
 * Plain holder for one promotion entry: start, end and update times, a priority, image and logo
 * URLs, a link, texts and a code. All are set once by the constructor and read through
 * package-private fields.
 */
package it.mediaset.tikitaka.android;

final class PromoData {
    String code;
    String description;
    long endTime;
    String imageUrl;
    String link;
    String logoUrl;
    String name;
    int priority;
    long startTime;
    String title;
    long updateTime;

    /**
     * The parameter order differs from the field order; for example, title comes before priority
     * and imageUrl, so callers must follow this list.
     */
    public PromoData(long startTime, long endTime, long updateTime, String title, int priority, String imageUrl, String logoUrl, String name, String link, String description, String code) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.updateTime = updateTime;
        this.title = title;
        this.priority = priority;
        this.imageUrl = imageUrl;
        this.logoUrl = logoUrl;
        this.name = name;
        this.link = link;
        this.description = description;
        this.code = code;
    }
}
