/*
 * One segment of a branching lightning tree. It holds start and end points, drawing state
 * (opacity, width, generation and branch ids, flags) and links to a father and children. The
 * constructor first resets the state in initParameter and then copies the points in init. The
 * geometry helpers work on fresh Vector2 copies and return new vectors, leaving startPoint and
 * endPoint as they were.
 */
package com.oplus.weathereffect.thunder;

import com.valberen.gdxlite.math.Vector2;

import java.util.Vector;

public class LineSeg {
    public Vector2 startPoint;
    public Vector2 endPoint;
    public Vector2 branchEndPoint; // 所在分支的终点
    public float mOpacity, mStartOpacity;//透明度
    public float mSlim, mStartSlim, mMinSlim;  //光带宽度
    public Vector<LineSeg> childList;
    public LineSeg father;

    public int branchID; // 分支的ID
    public int branchStartGenerationID;
    public int generationID; // 代系ID
    public boolean isDrawedBefore; // 该分支是否已经画过
    public float length; // 线段的原始长度
    public int draw_count;
    public float mMinOpacity;
    public boolean mBloomFlag;
    public int mLightningID;
    public boolean mIsBranchHead;
    public boolean mFadeOut;
    public int branchChildCount;
    public boolean mResetFlag;


    public LineSeg(Vector2 start, Vector2 end) {
        initParameter();
        init(start, end);
    }


    /**
     * Membership is tested by identity (==), not equals, so the same object is never added twice
     * and a duplicate returns false. The child's father field is not set here.
     */
    public boolean addChild(LineSeg pLineSeg) {
        int len = childList.size();

        for (int i = 0; i < len; i++) {
            if (childList.elementAt(i) == pLineSeg) {
                return false;
            }
        }
        childList.add(pLineSeg);
        return true;
    }


    /**
     * Removes only the first identical entry and returns whether one was found. The child's father
     * link is left as it is.
     */
    public boolean removeChild(LineSeg pLineSeg) {
        int len = childList.size();

        for (int i = 0; i < len; i++) {
            if (childList.elementAt(i) == pLineSeg) {
                childList.removeElementAt(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Works on copies, so sub does not alter the segment's own points; the result is the Euclidean
     * distance between the ends.
     */
    public float getLen() {
        Vector2 startVector = new Vector2(startPoint);
        Vector2 endVector = new Vector2(endPoint);
        return startVector.sub(endVector).len();
    }

    /**
     * Unit vector pointing from start to end.
     */
    public Vector2 getDir() {
        Vector2 startVector = new Vector2(startPoint);
        Vector2 endVector = new Vector2(endPoint);
        return endVector.sub(startVector).nor();
    }

    public Vector2 getVec() {
        Vector2 startVector = new Vector2(startPoint);
        Vector2 endVector = new Vector2(endPoint);
        return endVector.sub(startVector);
    }

    /**
     * Swapping to (y, -x) turns the direction 90 degrees clockwise; for example, a direction of
     * (0, 1) gives (1, 0).
     */
    public Vector2 getRightNormal() {
        Vector2 dir = getDir();
        return new Vector2(dir.y, -dir.x);
    }

    public Vector2 getMidPoint() {
        return new Vector2((startPoint.x + endPoint.x) / 2, (startPoint.y + endPoint.y) / 2);
    }

    /**
     * Copies both points and replaces childList with an empty list, so any existing children are
     * dropped while father is kept.
     */
    public void init(Vector2 start, Vector2 end) {
        startPoint = new Vector2(start);
        endPoint = new Vector2(end);
        childList = new Vector<>();
    }

    /**
     * Ids start at -1, opacity at 0.7 and width at 4. length and mLightningID are not set here, so
     * they keep Java's default 0.
     */
    protected void initParameter() {
        branchID = -1;
        branchStartGenerationID = -1;
        generationID = -1;
        father = null;
        isDrawedBefore = false;
        mOpacity = 0.7f;
        mStartOpacity = 0.7f;
        draw_count = 0;
        mMinOpacity = 0f;
        mSlim = 4;
        mStartSlim = 4;
        mMinSlim = 0;
        mBloomFlag = false;
        mIsBranchHead = false;
        branchChildCount = 0;
        mFadeOut = false;
        mResetFlag = false;
    }
}
