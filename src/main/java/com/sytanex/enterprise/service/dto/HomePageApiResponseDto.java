/*
 * Models the home page reply, where data holds a carousel, a list of categories, one topped item
 * and a video section. Carousel and Video each wrap their own list of Content entries. TypeList
 * and Topping are flat records of id, a name or title, and an image. The section classes are
 * static members of the response itself rather than of Data, so they are named
 * HomePageApiResponseDto.Carousel and so on. No field has a default, so a section missing from a
 * reply leaves a null that readers must check before going deeper.
 */
package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;

import java.util.List;

public class HomePageApiResponseDto extends BaseResponseDto {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * The four sections are independent: a null carousel says nothing about typeList, topping
         * or video.
         */
        private Carousel carousel;
        /**
         * A list directly, unlike carousel and video, which add a wrapper object holding content.
         */
        private List<TypeList> typeList;
        /**
         * A single object, not a list, so at most one topped item is held.
         */
        private Topping topping;
        private Video video;

        public Carousel getCarousel() {
            return carousel;
        }

        public void setCarousel(Carousel carousel) {
            this.carousel = carousel;
        }

        public List<TypeList> getTypeList() {
            return typeList;
        }

        public void setTypeList(List<TypeList> typeList) {
            this.typeList = typeList;
        }

        public Topping getTopping() {
            return topping;
        }

        public void setTopping(Topping topping) {
            this.topping = topping;
        }

        public Video getVideo() {
            return video;
        }

        public void setVideo(Video video) {
            this.video = video;
        }
    }

    /**
     * Its entries carry title, detail and image but no id, so they cannot be matched by identifier
     * the way TypeList or Video entries can.
     */
    public static class Carousel {
        private List<Content> content;

        public List<Content> getContent() {
            return content;
        }

        public void setContent(List<Content> content) {
            this.content = content;
        }

        /**
         * Shares its simple name with Video.Content but is a different type with different fields.
         * Qualify it with its enclosing class to keep them apart.
         */
        public static class Content {
            private String title;
            private String detail;
            private String image;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDetail() {
                return detail;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }

    /**
     * One instance is a single category. The list of categories is the List<TypeList> held in
     * Data.
     */
    public static class TypeList {
        private String id;
        private String name;
        private String image;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    public static class Topping {
        private String id;
        private String title;
        private String image;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    public static class Video {
        private List<Content> content;

        public List<Content> getContent() {
            return content;
        }

        public void setContent(List<Content> content) {
            this.content = content;
        }

        /**
         * Has id, name and image, where Carousel.Content has title, detail and image.
         */
        public static class Content {
            private String id;
            private String name;
            private String image;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }
}
