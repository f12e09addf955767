// Stand-in for UMeng push's tag result type.
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
        /** How many more tags may be added. */
        public int remain;
    }
}
