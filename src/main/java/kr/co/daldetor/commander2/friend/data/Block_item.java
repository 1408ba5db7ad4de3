/*
 * Plain data holder: the constructor copies its four strings into the public fields of the same
 * names, in the same order, with no checks or conversion.
 */
package kr.co.daldetor.commander2.friend.data;

public class Block_item {
    public  String  other_mb_idx;
    public  String  other_name;
    public  String  other_photo;
    public  String  block_idx;

    public Block_item(String other_mb_idx, String other_name, String other_photo, String block_idx){
        this.other_mb_idx =other_mb_idx;
        this.other_name =other_name;
        this.other_photo =other_photo;
        this.block_idx =block_idx;

    }
}
