/*
 * Holds a count and a list of Task entries; each task carries a name, a reward kept as text rather
 * than a number, and a done flag. The count is stored apart from the list, so nothing in this
 * class keeps it equal to the number of done tasks.
 */
package com.example.basebean.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The task list of the shell/coin page: tasks done and the tasks.
 */
public class ShellList implements Serializable {
    private int num;
    private List<Task> list;
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public List<Task> getList() { return list; }
    public void setList(List<Task> list) { this.list = list; }

    public static class Task implements Serializable {
        private String name;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        private String reward;
        public String getReward() { return reward; }
        public void setReward(String reward) { this.reward = reward; }
        private boolean isDone;
        public boolean isIsDone() { return isDone; }
        public void setIsDone(boolean isDone) { this.isDone = isDone; }
    }
}
