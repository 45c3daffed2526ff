/*
 * Home tab that fills ten fixed grid cells with goods fetched for the category in NAME. initView
 * gathers the cells in order and makes the fragment their click handler. initData asks for the
 * goods through obtainGoodList, and LoadPage keeps the list it receives and passes cells and goods
 * to setItemDetail. Cells 1 to 9 open a video or a product page for the goods at the cell's tag
 * index; cell 10 opens the whole category.
 */
package ralreza.oubago.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import ralreza.oubago.R;
import ralreza.oubago.activity.Item_detailActivity;
import ralreza.oubago.activity.More_Acitvity;
import ralreza.oubago.activity.PlayerActivity;
import ralreza.oubago.entity.GoodEntity;
import ralreza.oubago.utils.ToastUtils;

/**
 * 第8个首页标签“更多好物”，结构同 Food_fragment
 */
public class More_fragment extends BaseFragment {
  private static final String NAME = "更多好物";
  private View rootView;
  private List<View> itemViewList = new ArrayList<>();
  private ArrayList<GoodEntity> goodEntities;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.more_fragment, container, false);
    // rootView is assigned before the superclass call, so any setup that call triggers already
    // finds the inflated layout. Its return value is ignored.
    super.onCreateView(inflater,container, savedInstanceState);
    return rootView;
  }

  @Override
  protected void initView() {
    // Clearing first keeps exactly ten cells if the view is created again.
    itemViewList.clear();
    itemViewList.add(rootView.findViewById(R.id.item1));
    itemViewList.add(rootView.findViewById(R.id.item2));
    itemViewList.add(rootView.findViewById(R.id.item3));
    itemViewList.add(rootView.findViewById(R.id.item4));
    itemViewList.add(rootView.findViewById(R.id.item5));
    itemViewList.add(rootView.findViewById(R.id.item6));
    itemViewList.add(rootView.findViewById(R.id.item7));
    itemViewList.add(rootView.findViewById(R.id.item8));
    itemViewList.add(rootView.findViewById(R.id.item9));
    itemViewList.add(rootView.findViewById(R.id.item10));
    rootView.findViewById(R.id.item1).setOnClickListener(this);
    rootView.findViewById(R.id.item2).setOnClickListener(this);
    rootView.findViewById(R.id.item3).setOnClickListener(this);
    rootView.findViewById(R.id.item4).setOnClickListener(this);
    rootView.findViewById(R.id.item5).setOnClickListener(this);
    rootView.findViewById(R.id.item6).setOnClickListener(this);
    rootView.findViewById(R.id.item7).setOnClickListener(this);
    rootView.findViewById(R.id.item8).setOnClickListener(this);
    rootView.findViewById(R.id.item9).setOnClickListener(this);
    rootView.findViewById(R.id.item10).setOnClickListener(this);
  }

  @Override
  protected void initListener() {

  }

  @Override
  protected void initData() {
    obtainGoodList(NAME);
  }

  @Override
  protected void LoadPage(ArrayList<GoodEntity> t) {
    // Expects a non-null list, since its size is read before it is stored.
    KLog.i(TAG,"Item size:"+t.size());
    goodEntities = t;
    setItemDetail(itemViewList, t);
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(getActivity(),Item_detailActivity.class);
    switch (v.getId()){
      case R.id.item1:
      case R.id.item2:
      case R.id.item3:
      case R.id.item4:
      case R.id.item5:
      case R.id.item6:
      case R.id.item7:
      case R.id.item8:
      case R.id.item9:
        // Each cell's tag holds its list index as text, e.g. tag "3" picks the fourth goods. With
        // no list yet, or a null entry, the failure toast shows instead.
        if(goodEntities !=null && goodEntities.get(Integer.valueOf(v.getTag().toString())) !=null){
          // A value of 1 plays the goods' video address in PlayerActivity, which uses its own
          // video when that address is empty. Any other value opens the detail page by goodsId.
          if(goodEntities.get(Integer.valueOf(v.getTag().toString())).getIsvedio() == 1){
            Intent videointent = new Intent(getActivity(), PlayerActivity.class);
            videointent.putExtra("url", goodEntities.get(Integer.valueOf(v.getTag().toString())).getVediourl());
            startActivity(videointent);
          }else{
            intent.putExtra("goodsId",goodEntities.get(Integer.valueOf(v.getTag().toString())).getGoodsId());
	        startActivity(intent);
          }
        }else{
          ToastUtils.show(getContext(),"获取商品详情失败",Toast.LENGTH_SHORT);
        }
        break;
      // The tenth cell shows the whole category and passes NAME as "more_Type".
      case R.id.item10:
        Intent intent1 = new Intent(getActivity(),More_Acitvity.class);
        intent1.putExtra("more_Type",NAME);
        startActivity(intent1);
        break;
    }
  }
}
