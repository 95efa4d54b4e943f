// Stand-in for the thoughtbot expandablerecyclerview library (not served here): a RecyclerView adapter that shows each group followed by its children while the group is expanded.
package com.thoughtbot.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.Arrays;
import java.util.List;

public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GroupViewHolder.OnGroupClickListener {

    private static final int CHILD = 1;
    private static final int GROUP = 2;

    private final List<? extends ExpandableGroup<?>> groups;
    // expanded[g] tells whether group g shows its children; every group starts collapsed.
    private boolean[] expanded;

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup<?>> groups) {
        this.groups = groups;
        this.expanded = new boolean[groups.size()];
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup<?> group);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup<?> group, int childIndex);

    public List<? extends ExpandableGroup<?>> getGroups() {
        return groups;
    }

    /** Whether the group at (or owning the child at) this flat position is expanded. */
    public boolean isGroupExpanded(int flatPos) {
        return isExpanded(locate(flatPos)[0]);
    }

    /** Expands or collapses the group at (or owning the child at) this flat position; returns whether it is now expanded. */
    public boolean toggleGroup(int flatPos) {
        int group = locate(flatPos)[0];
        int groupFlatPos = flatPositionOfGroup(group);
        int childCount = groups.get(group).getItems().size();
        boolean nowExpanded = !isExpanded(group);
        expanded[group] = nowExpanded;
        notifyItemChanged(groupFlatPos);
        if (childCount > 0) {
            if (nowExpanded) {
                notifyItemRangeInserted(groupFlatPos + 1, childCount);
            } else {
                notifyItemRangeRemoved(groupFlatPos + 1, childCount);
            }
        }
        return nowExpanded;
    }

    @Override
    public boolean onGroupClick(int flatPos) {
        return toggleGroup(flatPos);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int g = 0; g < groups.size(); g++) {
            count += 1 + visibleChildren(g);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? GROUP : CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == GROUP) {
            GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.setOnGroupClickListener(this);
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] where = locate(position);
        ExpandableGroup<?> group = groups.get(where[0]);
        if (where[1] < 0) {
            GVH groupHolder = (GVH) holder;
            onBindGroupViewHolder(groupHolder, position, group);
            if (isExpanded(where[0])) {
                groupHolder.expand();
            } else {
                groupHolder.collapse();
            }
        } else {
            onBindChildViewHolder((CVH) holder, position, group, where[1]);
        }
    }

    /** {group index, child index} for a flat position; the child index is -1 for the group row itself. */
    private int[] locate(int flatPos) {
        int rest = flatPos;
        for (int g = 0; g < groups.size(); g++) {
            if (rest == 0) {
                return new int[]{g, -1};
            }
            rest--;
            int children = visibleChildren(g);
            if (rest < children) {
                return new int[]{g, rest};
            }
            rest -= children;
        }
        throw new IndexOutOfBoundsException("flat position " + flatPos + " of " + getItemCount());
    }

    private int flatPositionOfGroup(int group) {
        int pos = 0;
        for (int g = 0; g < group; g++) {
            pos += 1 + visibleChildren(g);
        }
        return pos;
    }

    private int visibleChildren(int group) {
        return isExpanded(group) ? groups.get(group).getItems().size() : 0;
    }

    private boolean isExpanded(int group) {
        // Groups added to the list after construction are handled here by growing the array, and
        // they count as collapsed. The library sizes its expanded-state array only once, from the
        // groups given to its constructor.
        if (expanded.length < groups.size()) {
            expanded = Arrays.copyOf(expanded, groups.size());
        }
        return expanded[group];
    }
}
