/*
 * Binds players to row_player rows in a RecyclerView, each row showing the player's name. A row's
 * delete icon removes that player's database row and then passes the context and this adapter to
 * AddPlayerActivity.refreshPlayers.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorletec.truthordare.R;
import com.lorletec.truthordare.activities.AddPlayerActivity;

import java.util.List;

import database.CardDatabase;
import models.Player;

/** One row per player, with a control that deletes the player. */
public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.PlayerHolder> {
    private final Context context;
    private List<Player> players;

    public PlayerAdapter(Context context, List<Player> players) {
        this.context = context;
        this.players = players;
    }

    /**
     * Replaces only the list reference and does not notify the RecyclerView, so a caller that
     * swaps the list also has to trigger a rebind.
     */
    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    @Override
    public PlayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_player, parent, false));
    }

    @Override
    public void onBindViewHolder(PlayerHolder holder, int position) {
        // Final so the click listener keeps this row's player; a recycled holder gets a new
        // listener on every bind, which replaces the old one.
        final Player player = players.get(position);
        holder.name.setText(player.name);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete matches on the player's row id, so a Player never inserted (id 0)
                // removes nothing.
                CardDatabase.deletePlayer(context, player);
                AddPlayerActivity.refreshPlayers(context, PlayerAdapter.this);
            }
        });
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    static class PlayerHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView delete;

        PlayerHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.row_player_name);
            delete = (ImageView) itemView.findViewById(R.id.row_player_delete);
        }
    }
}
